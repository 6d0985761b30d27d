/*
 * Keeps one shared Member for the whole app through the enum's single INSTANCE; setMember replaces
 * the stored member.
 */
package com.belravel.nba.mobile.accounts.data;

/**
 * Holds the signed-in member last loaded from the member server, for the app's screens.
 */
public enum MemberSingleton {
    INSTANCE;

    private Member member;

    /**
     * Keeps the member last loaded by the benefits home.
     */
    public void setMember(Member member) {
        this.member = member;
    }
}
