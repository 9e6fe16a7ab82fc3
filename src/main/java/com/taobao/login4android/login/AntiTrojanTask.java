/*
 * Background job that sends an "IAntiTrojan" tracking event tagged with the given action, then
 * runs Trojan.antiTrojan for the current nick. Any throwable is caught and printed, so nothing
 * escapes the thread that runs it.
 */
package com.taobao.login4android.login;

import com.ali.user.mobile.app.Trojan;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.taobao.login4android.Login;

import java.util.Properties;

class AntiTrojanTask implements Runnable {
   final LoginController controller;
   final String action;

   AntiTrojanTask(LoginController controller, String action) {
      this.controller = controller;
      this.action = action;
   }

   public void run() {
      try {
         Properties properties = new Properties();
         // Properties rejects null values, so a null action throws here. The exception is caught
         // below, and the check is then skipped.
         properties.put("action", this.action);
         UserTrackAdapter.sendUT("IAntiTrojan", properties);
         String nick = Login.getNick();
         // A null nick is replaced with an empty string before it is passed to the check.
         if(nick == null) {
            nick = "";
         }

         Trojan.antiTrojan(nick, false);
      } catch (Throwable t) {
         t.printStackTrace();
      }

   }
}
