/*
 * Supplies the built-in routing table: one PolicyEntry that sends four message codes to
 * SDKMessageHandler, which acts only on the first of them and ignores the rest.
 */
package com.uc.push.dispatcher;

import java.util.ArrayList;

final class DefaultPolicyFactory implements PolicyFactory {

    @Override
    public ArrayList<PolicyEntry> getPolicies() {
        ArrayList<PolicyEntry> policies = new ArrayList<PolicyEntry>();
        // 透传消息的处理
        PolicyEntry policy = new PolicyEntry();
        policy.className = SDKMessageHandler.class.getName();
        policy.whats = new int[]{
                15728640,
                15728641,
                15728642,
                15728643,
        };
        policies.add(policy);

        return policies;
    }

}
