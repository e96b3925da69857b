/*
 * Holds the intent action strings that start and control NotifiServices and tag the notification's
 * HomeActivity intent, plus a notification id. Interface fields are implicitly public static
 * final, with or without those modifiers.
 */
package com.zenlano.Smoothfm;

public class Constants {
    public interface ACTION {
         String MAIN_ACTION = "com.zenlano.Mellofm02.action.main";
         String PLAY_ACTION = "com.zenlano.Mellofm02.action.play";
        public static final String NEXT_ACTION = "com.zenlano.Mellofm02.action.next";
        public static final String SHARE_ACTION = "com.zenlano.Mellofm02.action.share";
        public static final String RATE_ACTION = "com.zenlano.Mellofm02.action.rate";
         String STARTFOREGROUND_ACTION = "com.zenlano.Mellofm02.action.startforeground";
         String STOPFOREGROUND_ACTION = "com.zenlano.Mellofm02.action.stopforeground";
    }


    public interface NOTIFICATION_ID {
        public static final int FOREGROUND_SERVICE = 101;
    }
}
