/*
 * Holds a routine's name, time and frequency as plain strings, set in the constructor and
 * replaceable through setters, with no parsing or checking of their format.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.OLD;

//View Routine Model
public class RoutineViewModel {
    String Routine_Name;
    String Time;
    String Frequency;

    /**
     * All three arguments are strings, so the compiler cannot catch name, time and frequency
     * passed out of order.
     */
    public RoutineViewModel(String routine_Name, String time, String frequency) {
        Routine_Name = routine_Name;
        Time = time;
        Frequency = frequency;
    }

    public String getRoutine_Name() {
        return Routine_Name;
    }

    public void setRoutine_Name(String routine_Name) {
        Routine_Name = routine_Name;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getFrequency() {
        return Frequency;
    }

    public void setFrequency(String frequency) {
        Frequency = frequency;
    }
}
