/*
 * Plain mutable holder for a model name, an image-loader flag, a cache-bean name, a sender name, a
 * next-activity name and a from-go-back flag. Each getter returns the value last set, with no
 * checks.
 */
package ctrip.base.logical.model;

public class CtripViewModel {

	private boolean hasImageLoader;
	private String modelName;
	private String viewCacheBean;
	private String sender;
	/**
	 * Starts false, the same value Java would assign by default.
	 */
	private boolean fromGoBack = false;
	private String nextActivity;

	/**
	 * Only the name is set here. The other strings stay null and hasImageLoader stays false until
	 * their setters are called.
	 */
	public CtripViewModel(String name) {
		this.modelName = name;
	}

	public boolean isHasImageLoader() {
		return hasImageLoader;
	}

	public void setHasImageLoader(boolean hasImageLoader) {
		this.hasImageLoader = hasImageLoader;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getViewCacheBean() {
		return viewCacheBean;
	}

	public void setViewCacheBean(String viewCacheBean) {
		this.viewCacheBean = viewCacheBean;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public boolean isFromGoBack() {
		return fromGoBack;
	}

	public void setFromGoBack(boolean fromGoBack) {
		this.fromGoBack = fromGoBack;
	}

	public String getNextActivity() {
		return nextActivity;
	}

	public void setNextActivity(String nextActivity) {
		this.nextActivity = nextActivity;
	}

}
