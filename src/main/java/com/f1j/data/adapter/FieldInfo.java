/*
 * Holds one field's or group's text attributes, level and child count.
 */
package com.f1j.data.adapter;

class FieldInfo {
    String name;
    String label;
    String table;
    String value;
    String type;
    String level;
    int childCount;
}
