/*
 * A plain holder that pairs a list of FiltrateBean.Children entries with a ListView, a CheckBox
 * and an int y. The getter and setter pairs have no checks, and each setter stores the reference
 * or value it is given in place of the old one.
 */
package com.yf.nn.my.mapmatch.bean;

import android.widget.CheckBox;
import android.widget.ListView;

import java.util.List;

public class ParValue {
    List<FiltrateBean.Children> propBeenList;
    ListView matchlist;
    CheckBox radio;
    /**
     * Starts at 0 until setY is called.
     */
    int y;

    public List<FiltrateBean.Children> getPropBeenList() {
        return propBeenList;
    }

    public void setPropBeenList(List<FiltrateBean.Children> propBeenList) {
        this.propBeenList = propBeenList;
    }

    public ListView getMatchlist() {
        return matchlist;
    }

    public void setMatchlist(ListView matchlist) {
        this.matchlist = matchlist;
    }

    public CheckBox getRadio() {
        return radio;
    }

    public void setRadio(CheckBox radio) {
        this.radio = radio;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
