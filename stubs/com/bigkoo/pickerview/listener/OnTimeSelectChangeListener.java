// Replacement for com.bigkoo.pickerview.listener.OnTimeSelectChangeListener: told each date the wheels turn to.
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
