/*
 * Lets a view take an empty-state view through two setters.
 */
package com.jt.pulltorefresh;

import android.view.View;

public interface EmptyViewMethodAccessor {
    
    public void setEmptyViewInternal(View emptyView);
    
    public void setEmptyView(View emptyView);

}
