// Stand-in for the component's CollationWeights: the type of a collation weight table, which
// WeightTableBase implements. No member is called through this type.
package com.f1j.util;

public interface CollationWeights
{
}
