package com.zenvinex.TreeComponent;

import com.zenvinex.TreeComponent.stub.Component;

public class ComponentFactory{

	public Component createComponent(String componentName){
		// Only the exact name "TreeComponent" builds a component; any other name returns null, and
		// a null name throws.
		if(componentName.equals("TreeComponent")){
			return new sortlistview();
		}
		return null;
	}
}
