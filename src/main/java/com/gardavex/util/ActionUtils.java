/*
 * Turns an action string into a single call on an ActionCallback. Strings starting with "@" are
 * matched against fixed command names, and a "@systemBrowser|<url>" form carries a URL after the
 * pipe. Any other string is passed on as a URL to load. SimpleActionCallback gives empty bodies so
 * an implementer overrides only the commands it handles.
 */
package com.gardavex.util;

import android.text.TextUtils;

public class ActionUtils {

    public static void doAction(String action, ActionCallback actionCallback) {
        // A null callback or an empty or null action is silently ignored, so callers need no
        // checks of their own.
        if (actionCallback == null || TextUtils.isEmpty(action)) {
            return;
        }

        if (action.startsWith("@")) {
            if (TextUtils.equals(action, "@home")) {
                actionCallback.home();
            } else if (TextUtils.equals(action, "@forward")) {
                actionCallback.forward();
            } else if (TextUtils.equals(action, "@back")) {
                actionCallback.back();
            } else if (TextUtils.equals(action, "@refresh")) {
                actionCallback.refresh();
            } else if (TextUtils.equals(action, "@exit")) {
                actionCallback.exit();
            } else if (TextUtils.equals(action, "@share")) {
                actionCallback.share();
            } else if (action.startsWith("@systemBrowser")) {
                String url = "";
                if (action.contains("|")) {
                    String[] temp = action.split("\\|");
                    if (temp.length > 1 && !TextUtils.isEmpty(temp[1]) && temp[1].startsWith("http")) {
                        url = temp[1];
                    }
                }
                actionCallback.systemBrowser(url);
            } else if (TextUtils.equals(action, "@scan")) {
                actionCallback.scan();
            } else {
                // An unrecognised "@" command is not dropped: it reaches loadUrl with its "@"
                // still in place.
                actionCallback.loadUrl(action);
            }
        } else {
            actionCallback.loadUrl(action);
        }
    }

    public interface ActionCallback {
        public void home();

        public void forward();

        public void back();

        public void refresh();

        public void exit();

        public void scan();

        public void systemBrowser(String url);

        public void loadUrl(String url);

        public void share();
    }

    /**
     * Every callback method has an empty body here.
     */
    public abstract class SimpleActionCallback implements ActionCallback {

        @Override
        public void home() {

        }

        @Override
        public void forward() {

        }

        @Override
        public void back() {

        }

        @Override
        public void refresh() {

        }

        @Override
        public void exit() {

        }

        @Override
        public void scan() {

        }

        @Override
        public void systemBrowser(String url) {

        }

        @Override
        public void loadUrl(String url) {

        }

        @Override
        public void share() {

        }
    }

}
