// Stand-in for Create 6's attribute filter modes: any rule, all rules, or deny.
package com.simibubi.create.content.logistics.filter;

public enum AttributeFilterWhitelistMode {
    WHITELIST_DISJ, WHITELIST_CONJ, BLACKLIST
}
