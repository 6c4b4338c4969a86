package com.taldalix.timemanager7;

import com.f1j.spreadsheet.RangeRef;
import com.f1j.spreadsheet.Sheet;
import com.f1j.swing.JBook;
import com.f1j.util.F1Exception;

public class MasterBook extends JBook {

  public MasterBook() {
    setAllowDesigner(false);
  }
  /*##########################################################################
   * This method returns an integer value of the specified property of the
   * specified range: start row or start column or end row or end column
   * or value to integer
   */
  public int rangeConvert(String rangeName, String whatToReturn)throws F1Exception {
    int result=0;
    RangeRef rangeObject = objectRange(rangeName);

    if(whatToReturn=="start row"){ result = rangeObject.getRow1();
    } else if(whatToReturn=="start col") {result = rangeObject.getCol1();
    } else if(whatToReturn=="end row"){ result = rangeObject.getRow2();
    } else if(whatToReturn=="end col") { result = rangeObject.getCol2();
    } else if (whatToReturn=="val") {
      Sheet sheet=rangeObject.getSheet1();
      int row=rangeObject.getRow1();
      int col=rangeObject.getCol1();
      // The cell's number is cut toward zero, so 3.9 becomes 3.
      result = (int)sheet.getNumber(row,col);
    } else {result = 9999; //9999 just an arbitrary number for the caller of method
                           //An artificial error flag indicating error thrown by caller
    }
    return result;
  }

  /*###################################################################################
   * This method returns the text contained in the first cell of the named range
   */
  public String rangeConvert(String rangeName)throws F1Exception{
    RangeRef rangeObject = objectRange(rangeName);
    Sheet sheet=rangeObject.getSheet1();
    int row=rangeObject.getRow1();
    int col=rangeObject.getCol1();
    String result = sheet.getText(row,col);
    return result;
  }
  /*#################################################################################
   * This method sets a value in the first cell of the named range.
   * The type decides how the value is stored: "text", "formula" or "number".
   */
  public void setValueInRangeName(String rangeName, String value, String type) throws F1Exception {

    RangeRef rangeObject = objectRange(rangeName);
    Sheet sheet=rangeObject.getSheet1();
    int row=rangeObject.getRow1();
    int col=rangeObject.getCol1();
    if (type=="text"){ sheet.setText(row,col,value);
    }
    if (type=="formula"){ sheet.setFormula(row,col,value);
    }
    if (type=="number"){
      double d= new Double(value).doubleValue();
      sheet.setNumber(row,col,d);
    }
  }
  /*########################################################################################
   * This method takes a range name and returns a range object so a specific property of the
   * range can be obtained elsewhere
   * Calling this method: Excell aretmetic of starting point at zero is used
   * If the calling statement intends to access start point it should add one to the result
   */
  public RangeRef objectRange(String rangeName)throws F1Exception{
    // Resolves the defined name to its address text, then converts that to a reference; the
    // coordinates are zero-based.
    String rangeAddress=getDefinedName(rangeName);
    RangeRef rangeObject = formulaToRangeRef(rangeAddress);
    return rangeObject;
 }
  /**
   * Returns the text from "!" onward, with the "!" kept. If there is no "!", indexOf returns -1
   * and substring throws.
   */
  public String rangeOfDefinedName(String range) {
    int position = range.indexOf("!");
    String subString= range.substring(position);
    return subString;
  }

  //Writes the given entry into every cell of the current selections.
  //Stops at the first selection larger than 150 rows or columns.
  public void writeToRange(String what) {
    try{
      for(int j=0; j<getSelectionCount(); j++){
        int beginRow=getSelection(j).getRow1();
        int endRow=getSelection(j).getRow2();
        int beginCol=getSelection(j).getCol1();
        int endCol=getSelection(j).getCol2();
        int numberOfRowsToProcess=endRow-beginRow+1;
        int numberOfColsToProcess=endCol-beginCol+1;


        for(int i=0; i<numberOfRowsToProcess; i++){
          // A selection larger than 150 in either direction ends the whole method, so later
          // selections are left untouched too. It is checked before any cell in that selection is
          // written.
          if((numberOfRowsToProcess>150)||(numberOfColsToProcess>150)){ return;}
          for(int k=0; k< numberOfColsToProcess; k++){
            setEntry(beginRow+i, beginCol+k, what);
          }
        }
      }
    } catch (F1Exception e) {}
  }

} //end class
