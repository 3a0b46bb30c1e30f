// Stand-in for the brivovan recognition engine's result record.
package com.brivovan.engine;

public class RecogResult {
    public int m_nResultCount;
    public char[] m_szNumber = new char[32];
    public String m_lineNumber;
    public long m_nRecogTime;
}
