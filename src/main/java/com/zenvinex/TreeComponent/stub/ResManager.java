package com.zenvinex.TreeComponent.stub;

import android.graphics.drawable.Drawable;

/**
 * The plug-in's resources: "R.type.name" looks up the id in com.obralio.treeComponent.R, and an
 * icon path is loaded through the host.
 */
public class ResManager {
	private static final String R_CLASS = "com.obralio.treeComponent.R$";
	private static final ResManager instance_ = new ResManager();

	private ComponentContext context_;

	public static ResManager getInstance() {
		return instance_;
	}

	void setComponentContext(ComponentContext context) {
		context_ = context;
	}

	/**
	 * 0 when the name is not of the form R.type.name or names no resource.
	 */
	public int getResourcesIdentifier(String resourcePath) {
		String[] parts = resourcePath.split("\\.");
		if (parts.length != 3 || !"R".equals(parts[0])) {
			return 0;
		}
		try {
			return Class.forName(R_CLASS + parts[1]).getField(parts[2]).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	public Drawable getResource(String path) {
		return context_.getImage(path);
	}
}
