/*
 * Read-only view of one query parameter's value, name, index, type and direction.
 */
package com.f1j.data.query;

public interface DatabaseQueryParameter {
  String getValue();

  boolean isOutputParameter();

  boolean isInputParameter();

  int getIndex();

  String getName();

  public int getType();
}
