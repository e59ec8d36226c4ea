package com.welsania.pglive;

/**
 * Fixed menu resource ids. familyMenuRes is inflated as the family selection screen's options
 * menu.
 */
public final class MenuResIds {

     public static final int firstMenuRes = 2131623937;
     public static final int secondMenuRes = 2131623938;
    public static final int familyMenuRes = 2131623939;
}
