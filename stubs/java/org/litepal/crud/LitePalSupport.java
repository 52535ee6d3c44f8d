/*
 * Stand-in for LitePal (org.litepal), which no registry here serves: a row of the table named
 * after its class. A field named "id" is the row's key, so saving a row with a known id replaces it.
 */
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {
    public boolean save() {
        return LitePal.save(this);
    }
}
