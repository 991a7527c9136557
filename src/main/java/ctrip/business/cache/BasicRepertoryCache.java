/*
 * Generic key-value store in which each operation synchronizes on the wrapped HashMap, so single
 * calls from different threads do not interleave.
 */
package ctrip.business.cache;

import java.util.HashMap;

/**
 * 仓库级别的缓存
 */
public class BasicRepertoryCache<K> extends CacheBean
{
	private HashMap<K, Object>	attributeMap;

	public BasicRepertoryCache()
	{
		attributeMap = new HashMap<K, Object>(16);
	}

	/**
	 * 把一个对象放进仓库中
	 * @param key 对象的Key值
	 * @param value 对象
	 */
	public void put(K key, Object value)
	{
		synchronized (attributeMap)
		{
			attributeMap.put(key, value);
		}
	}

	/**
	 * 获取一个对象
	 * @param key 对象的Key值
	 * @return 如果找不到，返回空
	 */
	public Object get(K key)
	{
		// Returns null both for an absent key and for a key stored with null; contains tells them
		// apart.
		synchronized (attributeMap)
		{
			if (attributeMap.containsKey(key))
				return attributeMap.get(key);
		}
		return null;
	}

	/**
	 * 清空仓库
	 */
	public void clear()
	{
		synchronized (attributeMap)
		{
			attributeMap.clear();
		}
	}

	/**
	 * 是否包含这个Key
	 */
	public boolean contains(K key)
	{
		synchronized (attributeMap)
		{
			return attributeMap.containsKey(key);
		}
	}

	/**
	 * 移除一条属性
	 */
	public void remove(K key)
	{
		synchronized (attributeMap)
		{
			if(attributeMap.containsKey(key))
				attributeMap.remove(key);
		}
	}
}
