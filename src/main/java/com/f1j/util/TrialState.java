package com.f1j.util;

//*************************************************
// TrialState
//*************************************************
class TrialState {
public static boolean trial = false;
static long timeout = 0;

//trial expiry: six days from now when debugging or tracing, otherwise a fixed value
static{timeout = trial ? Obj.isDebug() || Obj.isTrace() ? System.currentTimeMillis() + 1000L*60*60*24*6  :  81985529216486895L : 0;};

}
