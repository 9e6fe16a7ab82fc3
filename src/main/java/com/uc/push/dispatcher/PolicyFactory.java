/*
 * Source of policy entries; addPolicies ignores a null factory or a null list.
 */
package com.uc.push.dispatcher;

import java.util.ArrayList;

interface PolicyFactory {
    ArrayList<PolicyEntry> getPolicies();
}
