// Stand-in for Create 6's list filter item.
package com.simibubi.create.content.logistics.filter;

public class ListFilterItem extends FilterItem {
    public ListFilterItem(Properties properties) {
        super(properties);
    }
}
