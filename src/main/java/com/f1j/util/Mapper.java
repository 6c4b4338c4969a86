/*
 * Holds a fixed table of fully qualified class names that are reached by their position in the
 * array. The order of the entries therefore matters: inserting or removing one shifts the index of
 * every later entry, so existing index values would then refer to different classes.
 */
package com.f1j.util;

/**
 * Table of class names, looked up by index.
 */
public class Mapper
{
  /**
   * Empty strings fill slots that name no class and keep every later entry at its position. The
   * field is public, static and not final, so any code can replace the array or change an entry.
   */
  public static String[] m_strMap = new String[]
  {
    "com.f1j.awt.iy",
    "com.f1j.awt.JDKAdapter_2_0",

    "com.f1j.ss.Cache",
    "com.f1j.awt.j5",
    "com.f1j.awt.t7",
    
    "com.f1j.calc.a6",
    "com.f1j.calc.a7",
    "com.f1j.calc.DistributionFuncs",
    "com.f1j.calc.a8",
    "com.f1j.swing.chart.UIFactory",
    
    "com.f1j.calc.aa",
    "com.f1j.calc.bd",
    "com.f1j.calc.pro.CalcEngine",
    "com.f1j.calc.CalcEngine",
    "com.f1j.calc.qd",
    
    "com.f1j.calc.pro.q9",
    "com.f1j.calc.pro.q8",
    "com.f1j.calc.pro.rq",
    "",
    "com.f1j.ss.h5",
    
    "com.f1j.ss.h6",
    "com.f1j.ss.GRChart",
    "com.f1j.ss.id",
    "com.f1j.ss.ie",
    "com.f1j.ss.if",
    
    "com.f1j.ss.ih",
    "com.f1j.ss.ik",
    "com.f1j.ss.il",
    "com.f1j.ss.im",
    "com.f1j.swing.JChart",
    
    "com.f1j.mvc.Model",
    "com.f1j.mvc.fc",
    "com.f1j.calc.a9",
    "com.f1j.calc.ba",
    "com.f1j.calc.bc",
    
    "com.f1j.ss.in",
    "com.f1j.ss.io",
    "com.f1j.ss.ip",
    "com.f1j.swing.chart.wizard.mm",
    "com.f1j.swing.ss.FormatObjectDlg",
    
    "com.f1j.ss.GRObject",
    "com.f1j.ss.fy",
    "com.f1j.swing.ss.nr",
    "", 
    "", 
    "", 
    
    "", 
    "", 
    "", 
    "com.f1j.swing.ss.UIFactory", 
    "com.f1j.data.handler.b8",
    
    "com.f1j.data.bf",
    "com.f1j.data.adapter.cg",
    "", 
    "com.f1j.calc.bb", 
    "com.f1j.xml.xslt.iu",
    
    "com.f1j.swing.tools.RulerUI",
    "com.f1j.swing.tools.BasicRulerUI",
    "", 
    "",
    "com.f1j.swing.tools.TreeTableModel",
    
    "com.f1j.data.source.DOM",
    "com.f1j.swing.JBook",
    "com.f1j.xml.parsers.iv"
  };
}
