/*
 * Contract for a menu bound to a FilterMenuLayout that toggles, collapses or expands, optionally
 * animated.
 */
package com.callelio.store.interfacese;

import com.callelio.store.view.FilterMenuLayout;

public interface IMenu {

    void setMenuLayout(FilterMenuLayout layout);
    
    void toggle(boolean animation);
    
    void collapse(boolean animation);
    
    void expand(boolean animation);
}
