/*
 * Holds an integer id, parsed from the text before a format string's first slash or given
 * directly; equals compares only that id.
 */
package com.obralix.utils;

public class Format {
    protected int mId;

    public Format(String formatString) {
        mId = Integer.parseInt(formatString.split("/")[0]);
    }

    public Format(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    @Override
    public boolean equals(Object object) {
        return (object instanceof Format) && ((Format) object).mId == mId;
    }


}
