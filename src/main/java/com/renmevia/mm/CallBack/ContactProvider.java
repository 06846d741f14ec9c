/*
 * Contract for looking up the friend count and an account's display name.
 */
package com.renmevia.mm.CallBack;

public interface ContactProvider {
    int getMyFriendsCount();

    String getUserDisplayName(String account);
}
