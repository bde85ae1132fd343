// Stand-in for Create 6's attribute filter item.
package com.simibubi.create.content.logistics.filter;

public class AttributeFilterItem extends FilterItem {
    public AttributeFilterItem(Properties properties) {
        super(properties);
    }
}
