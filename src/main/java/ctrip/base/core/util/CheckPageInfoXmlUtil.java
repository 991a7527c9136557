/*
 * Builds a text report that uses reflection to check each page entry read by PageInfoConfigReader
 * against the classes it names. checkAllPages resets the shared report, then checks each page's
 * sender class and method. If the page configures a cache bean, it also loads and instantiates
 * that class and checks each configured field's type. For each matching field it then checks every
 * pagetopage source field through checkChildFieldToField. Problem lines begin with "$"; start and
 * end markers do not. The singleton holds the report buffer and currentClass, which
 * checkExistCacheBean sets and the two later checks read, so those checks must run after it on the
 * same instance.
 */
package ctrip.base.core.util;

import ctrip.android.pageinfo.CachebeanInfoModel;
import ctrip.android.pageinfo.FieldInfoModel;
import ctrip.android.pageinfo.PageInfoConfigReader;
import ctrip.android.pageinfo.PageInfoModel;
import ctrip.android.pageinfo.PageSenderInfoModel;
import ctrip.android.pageinfo.PageToPageInfoModel;
import ctrip.android.pageinfo.PageToPageParamModel;
import ctrip.business.controller.BusinessController;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.viewdata.PageCacheBean;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * @Description: 校验PageInfo.xml及其对应的CacheBean
 * 
 */

public class CheckPageInfoXmlUtil {

	private StringBuffer report;
	private static HashMap<String, PageInfoModel> pageInfoModels = new HashMap<String, PageInfoModel>();

	private static CheckPageInfoXmlUtil instance = null;
	/**
	 * Class of the cache bean under check, or null when loading fails. checkExistCacheBean sets
	 * it; the field and pagetopage checks read it for report headers and throw
	 * NullPointerException if it was never set.
	 */
	Class<?> currentClass;

	private CheckPageInfoXmlUtil() {
		report = new StringBuffer("");

		// The returned reader is discarded; the call is made first so the reader exists, built
		// with the application, before the static getPageInfoModels is read.
		PageInfoConfigReader.getInstance(BusinessController.getApplication());
		pageInfoModels = PageInfoConfigReader.getPageInfoModels();
	}

	public static CheckPageInfoXmlUtil getInstance() {
		if (instance == null) {
			instance = new CheckPageInfoXmlUtil();
		}
		return instance;
	}

	public void checkOnePage(String pageName) {
	}

	/**
	 * 逐条校验
	 * 
	 * @return
	 */
	public String checkAllPages() {

		Collection<PageInfoModel> infoModels = pageInfoModels.values();
		Iterator<PageInfoModel> iterator = infoModels.iterator();
		// A fresh buffer per run, so repeated calls do not pile up earlier reports; every check
		// below appends to it.
		report = new StringBuffer("");
		while (iterator.hasNext()) {
			PageInfoModel pageInfoModel = iterator.next();

			CachebeanInfoModel cachebeanInfoModel = pageInfoModel.cachebeanInfoModel;// PageCacheBean
			String pagename = pageInfoModel.name;
			// sender校验
			checkSenderMethodForUrl(pageInfoModel.name, pageInfoModel.senderInfoModel);

			// Pages without a cache bean still get the sender check, but no cache bean start or
			// end markers.
			if (cachebeanInfoModel != null) {
				String cacheBeanPath = cachebeanInfoModel.className;
				ArrayList<FieldInfoModel> fieldlst = cachebeanInfoModel.arrayList;
				// cacheBean校验
				report.append("校验开始--" + pagename + "-------" + cacheBeanPath + "\n");
				checkExistCacheBean(cacheBeanPath, fieldlst);
				report.append("校验结束--" + pagename + "-------" + cacheBeanPath + "\n");
			}
		}
		return report.toString();
	}

	/**
	 * 校验senderMethod
	 * 
	 * @param pageName
	 * @param senderInfoModel
	 */
	public void checkSenderMethodForUrl(String pageName, PageSenderInfoModel senderInfoModel) {

		if (senderInfoModel != null) {
			report.append(new StringBuffer("---pageName:" + pageName + "    senderMethod 校验 开始\n"));
			// 如果senderClassName 为空
			if (StringUtil.emptyOrNull(senderInfoModel.className)) {
				report.append("$" + "---pageName:" + pageName + "  SenderMethod 节点  # name_android#  属性 为空 \n");
			}

			Class<?> senderClass = null;
			try {
				// A class that fails to load is only printed as a stack trace and left null, which
				// sends control to the class-name error below.
				senderClass = StringUtil.emptyOrNull(senderInfoModel.className) ? null : Class.forName(senderInfoModel.className);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			Method method = null;
			if (senderClass != null) {
				// getDeclaredMethods lists only methods declared on this class, not inherited
				// ones, and the first method with a matching name wins whatever its parameters.
				Method[] methods = senderClass.getDeclaredMethods();
				for (Method m : methods) {
					if (m.getName().equals(senderInfoModel.methodName)) {
						method = m;
						break;
					}
				}
				if (method == null) {
					report.append("$" + "---pageName:" + pageName + "sender无" + senderInfoModel.methodName + "   方法 \n");
				}
			} else {
				report.append("$" + "---pageName:" + pageName + "  该sender 类名" + senderInfoModel.methodName + "   错误\n");
			}

			report.append(new StringBuffer("---pageName:" + pageName + "    senderMethod 校验 结束\n"));
		}

	}

	/**
	 * 校验xml中配置的cacheBean是否存在
	 * 
	 * @param cacheBeanName
	 * @param fieldlst
	 */
	public void checkExistCacheBean(String cacheBeanName, ArrayList<FieldInfoModel> fieldlst) {
		PageCacheBean toCacheBean = null;
		currentClass = null;
		// 判断cachebean是否存在
		try {
			currentClass = Class.forName(cacheBeanName);
			// newInstance needs an accessible no-argument constructor. A loaded class that is not
			// a PageCacheBean throws ClassCastException, which none of the catches here handle.
			toCacheBean = (PageCacheBean) currentClass.newInstance();
		} catch (ClassNotFoundException e) {
			report.append("$" + "---" + cacheBeanName + "  类名错误：  " + "\n");
		} catch (InstantiationException e) {
			report.append("$" + "---" + "cachebean初始化错误：" + cacheBeanName + " \n");
		} catch (IllegalAccessException e) {
			report.append("$" + "---" + "cachebean初始化错误：" + cacheBeanName + " \n");
		}

		// This generic message follows the specific one from the catches above. When the class
		// loaded but could not be created, currentClass stays set, so the field check below still
		// runs.
		if (toCacheBean == null) {
			report.append("$" + "---" + "cachebean初始化错误：" + "   toCacheBean is empty \n");
		}

		// 校验字段及其类型
		if (currentClass != null) {
			checkExistFieldAndFieldType(currentClass, fieldlst);
		}

	}

	/**
	 * 校验单个field和field的类型是否是配置的类型，遇到类型不符的字段即停止校验
	 * 
	 * @param clazz
	 * @param fieldlst
	 */
	public void checkExistFieldAndFieldType(Class<?> clazz, ArrayList<FieldInfoModel> fieldlst) {
		// 获取原型类所有字段
		report.append(new StringBuffer("------" + currentClass.getName() + "  字段及类型校验开始\n"));
		// Fields are checked in configuration order. A type mismatch breaks out of the loop, so
		// later fields go unchecked, while a missing field or a missing type only skips to the
		// next field.
		for (FieldInfoModel fieldInfoModel : fieldlst) {

			String copyFieldName = fieldInfoModel.name;
			String copyFieldType = fieldInfoModel.paramType;

			try {
				Field field = getField(clazz, copyFieldName);
				// getField returns null instead of throwing when the field is absent from the
				// whole hierarchy. An absent field therefore lands here with the empty-type
				// message, and the NoSuchFieldException catch below is not reached through
				// getField.
				if (field == null || StringUtil.emptyOrNull(copyFieldType)) {
					report.append("$" + "------" + clazz.getName() + " 中  " + copyFieldName + "   xml中没有配置类型 \n");
					continue;
				} else {
					Class<?> cls = field.getType();
					if (cls == null)
						continue;
					String clz = cls.getName();
					// Substring match on the fully qualified type name: a java.util.ArrayList
					// field passes for a configured "ArrayList" and also for "List".
					if (cls.getName().indexOf(copyFieldType) != -1) {

						ArrayList<PageToPageInfoModel> pageToPageinfoModels = fieldInfoModel.pageToPageInfoModels;
						if (pageToPageinfoModels != null && pageToPageinfoModels.size() > 0) {
							PageToPageInfoModel PageToPageCopyModel;
							Iterator<PageToPageInfoModel> iteratorFDC = pageToPageinfoModels.iterator();
							while (iteratorFDC.hasNext()) {
								PageToPageCopyModel = iteratorFDC.next();

								String pageName = PageToPageCopyModel.fromPage;
								boolean required = PageToPageCopyModel.required;
								// Only the first param entry is used; an empty param list throws
								// IndexOutOfBoundsException, which is not caught here. The param's
								// own required flag is passed on, not the entry's.
								PageToPageParamModel paramModel = PageToPageCopyModel.arrayList.get(0);//// xml 中pagetopage节点的param属性只能配置一个

								// Passes clz, the target field's full type name, as the expected
								// type, so the source field must match it exactly rather than by
								// substring.
								checkChildFieldToField(pageName, paramModel.fromField, copyFieldName, clz, paramModel.required);
							}
						}

					} else {
						break;
					}
				}
			} catch (NoSuchFieldException e) {
				report.append("$" + "------" + clazz.getName() + "中没有对应的字段 " + copyFieldName);
				continue;
			}
		}
		report.append("------" + currentClass.getName() + "字段及类型校验结束\n");
	}



	/**
	 * 校验pagetopage中，fromCachebean中字段是否存在，field和type是否正确
	 * 
	 * @param fromCacheBeanPageName
	 *            参数来源节点
	 * @param childNodeFromField
	 *            来源cacheBean中字段名称
	 * @param childNodeToField
	 *            到目标cacheBean中字段名称
	 * @param paramtype
	 *            传递字段的类型
	 * @param requiredFle
	 *            是否必须 选择题 暂不校验
	 */
	public void checkChildFieldToField(String fromCacheBeanPageName, String childNodeFromField, String childNodeToField, String paramtype, boolean requiredFle) {
		PageCacheBean formCacheBean = null;
		StringBuffer reportChild = new StringBuffer("");
		// Header and footer carry the same text, and they wrap the findings only when there is at
		// least one.
		StringBuffer reportChildHeadr = new StringBuffer("--------PageToPage子节点校验" + currentClass.getName() + " 中子节点" + childNodeFromField + "字段及类型校验开始\n");
		StringBuffer reportChildAll = new StringBuffer("--------PageToPage子节点校验" + currentClass.getName() + " 中子节点" + childNodeFromField + "字段及类型校验开始\n");
		StringBuffer stringBuffer = new StringBuffer("");

		// Looks up the source page by name. An unknown name records a spelling error, and the rest
		// of the check is skipped.
		PageInfoModel pageInfoModel = PageInfoConfigReader.getInstance(BusinessController.getApplication()).getPageInfoModel(fromCacheBeanPageName);
		if (pageInfoModel == null) {
			stringBuffer.append("$ ----------pageName:" + fromCacheBeanPageName + "-------" + currentClass.getName()
					+ "##PageToPage fromPage：" + childNodeFromField + " 拼写错误，未找到对应page节点 \n");
		} else {
			CachebeanInfoModel cachebeanInfoModel = pageInfoModel.cachebeanInfoModel;

			// 如果cacheBeanName为空
			String cacheBeanName = cachebeanInfoModel == null ? null : cachebeanInfoModel.className;
			if (StringUtil.emptyOrNull(cacheBeanName)) {
				stringBuffer.append("$" + "----------PageName: " + fromCacheBeanPageName + " cacheBean 中 name_android 属性未赋值 \n");
			} else {
				Class<?> fromCacheBeanClass = null;
				try {
					fromCacheBeanClass = Class.forName(cacheBeanName);
					formCacheBean = (PageCacheBean) fromCacheBeanClass.newInstance();
				} catch (ClassNotFoundException e) {
					stringBuffer.append("$" + "----------" + cacheBeanName + "  类名错误：  " + "\n");
				} catch (InstantiationException e) {
					stringBuffer.append("$" + "----------" + "cachebean初始化错误：" + cacheBeanName + " \n");
				} catch (IllegalAccessException e) {
					stringBuffer.append("$" + "----------" + "cachebean初始化错误：" + cacheBeanName + " \n");
				}
				if (formCacheBean == null) {
					stringBuffer.append("$" + "----------" + "cachebean初始化错误：" + cacheBeanName + " is empty \n");
				}
				if (fromCacheBeanClass != null) {
					Field field;
					try {
						field = getField(fromCacheBeanClass, childNodeFromField);
						if (field != null) {
							Class<?> cls = field.getType();
							if (cls != null) {
								String fromfieldType = cls.getName();
								// 对比字段类型
								Boolean typeVlidate = paramtype.equals(fromfieldType);
								if (!typeVlidate) {
									stringBuffer.append("$" + "----------" + currentClass.getName() + " 中 字段" + childNodeToField + " 类型："
											+ paramtype + "| 配置文件中  fromPageName:" + fromCacheBeanPageName + "Param  fromField 类型: "
											+ fromfieldType + " 类型不一致\n");
								}
							}
						} else {
							stringBuffer.append("$" + "----------pageName:" + fromCacheBeanPageName + "-------" + fromCacheBeanClass.getName()
									+ "中没有对应的字段 " + childNodeFromField + " \n");
						}
					} catch (NoSuchFieldException e) {
						stringBuffer.append("$" + "----------pageName:" + fromCacheBeanPageName + "-------" + fromCacheBeanClass.getName()
								+ "中没有对应的字段 " + childNodeFromField + " \n");
					}
				}
			}
		}
		// A clean pagetopage entry adds nothing, so a pass leaves no trace in the report.
		if (!StringUtil.emptyOrNull(stringBuffer.toString())) {
			reportChild = reportChildHeadr.append(stringBuffer).append(reportChildAll);
			report.append(reportChild);
		}
	}

	/**
	 * 获取field时，将其父类field全部获取
	 * 
	 * @param cls
	 * @param fieldName
	 * @return
	 */
	public static Field getField(Class<?> cls, String fieldName) throws NoSuchFieldException {
		Field field = null;
		Class<?> currentCls = cls;
		// Walks from cls up through its superclasses and stops before Object. getDeclaredField
		// also finds private fields, and the NoSuchFieldException at each level is swallowed so
		// the search moves on to the parent.
		for (; currentCls != Object.class; currentCls = currentCls.getSuperclass()) {
			try {
				field = currentCls.getDeclaredField(fieldName);
				if (field != null) {
					break;
				}
			} catch (Exception e) {
				continue;
			}
		}
		// Absence is only logged and null is returned, so callers test for null rather than
		// catching.
		if (field == null) {
			LogUtil.e(cls.getName() + "中不存在该属性 " + fieldName + " \n");
		}
		return field;
	}

}
