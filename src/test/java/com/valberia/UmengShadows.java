/*
 * Robolectric shadows that replace the static MobclickAgent and UMGameAgent methods, each
 * appending one string naming the call and its arguments to the shared calls list, so tests
 * compare what the game reported with expected strings such as pay(28.0, 100.0, 1).
 */
package com.valberia;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records what the game tells Umeng, in place of sending it. */
public class UmengShadows {
    /**
     * Static and never cleared in this class, so entries pile up across calls until something
     * outside empties it.
     */
    public static final List<String> calls = new ArrayList<>();

    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        @Implementation
        protected static void onEvent(Context context, String event) {
            calls.add("onEvent(" + event + ")");
        }

        @Implementation
        protected static void onEvent(Context context, String event, String label) {
            // The label follows a comma, which tells this overload apart from the two-argument one
            // in the list.
            calls.add("onEvent(" + event + ", " + label + ")");
        }
    }

    @Implements(UMGameAgent.class)
    public static class ShadowUMGameAgent {
        @Implementation
        protected static void init(Context context) {
            // None of these methods record the context they are given.
            calls.add("init");
        }

        @Implementation
        protected static void startLevel(String level) {
            calls.add("startLevel(" + level + ")");
        }

        @Implementation
        protected static void finishLevel(String level) {
            calls.add("finishLevel(" + level + ")");
        }

        @Implementation
        protected static void failLevel(String level) {
            calls.add("failLevel(" + level + ")");
        }

        @Implementation
        protected static void pay(double cash, double coin, int source) {
            // Doubles print in Java's default form, so a cash of 28 shows as 28.0.
            calls.add("pay(" + cash + ", " + coin + ", " + source + ")");
        }

        @Implementation
        protected static void buy(String item, int amount, double price) {
            calls.add("buy(" + item + ", " + amount + ", " + price + ")");
        }

        @Implementation
        protected static void use(String item, int amount, double price) {
            calls.add("use(" + item + ", " + amount + ", " + price + ")");
        }
    }
}
