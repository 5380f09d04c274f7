package ads.adapter;

import com.adkit.ads.AdValidator;

import com.verizon.ads.VASAds;

public final class AdapterConfig {
	public final String networkName;

	public final Class adapterClass;

	public final Class<? extends Lifecycle> factoryClass;

	public final AdValidator validator;

	public AdapterConfig(String networkName, Class adapterClass, Class<? extends Lifecycle> factoryClass, AdValidator validator) {
		this.networkName = networkName;
		this.adapterClass = adapterClass;
		this.factoryClass = factoryClass;
		this.validator = validator;
	}

	/**
	 * Checks whether this config applies to the given adapter class and content.
	 */
	public boolean matches(Class cls, AdContent adContent) {
		// VASAds.isPluginEnabled is evaluated first; null cls, content or validator then yield false before
		// validate runs. Identity comparison excludes subclasses of adapterClass.
		return VASAds.isPluginEnabled(this.networkName) && cls != null && adContent != null && this.validator != null && cls == this.adapterClass && this.validator.validate(adContent);
	}
}
