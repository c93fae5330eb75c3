/*
 * Pairs a text label with a Fragment instance.
 */
package org.fendelix.game.lobby.bean;

import android.support.v4.app.Fragment;

import java.io.Serializable;

public class FragBean implements Serializable {
    private String mText;
    private Fragment mFragment;

    public FragBean() {
        super();
    }

    /**
     * Stores the given fragment reference as is.
     */
    public FragBean(String mText, Fragment mFragment) {
        super();
        this.mText = mText;
        this.mFragment = mFragment;
    }

    /**
     * Accessor names keep the m prefix of the fields.
     */
    public String getmText() {
        return mText;
    }

    public void setmText(String mText) {
        this.mText = mText;
    }

    public Fragment getmFragment() {
        return mFragment;
    }

    public void setmFragment(Fragment mFragment) {
        this.mFragment = mFragment;
    }

}
