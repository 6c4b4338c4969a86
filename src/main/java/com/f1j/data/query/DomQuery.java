/*
 * Refreshes from an in-memory XML document held by a DOM source, handing it to the handler with
 * the sink and data ranges.
 */
package com.f1j.data.query;

import com.f1j.data.adapter.DataRangeSink;
import com.f1j.data.handler.Handler;
import com.f1j.data.source.DOM;
import com.f1j.data.source.Source;
import com.f1j.util.F1Exception;
import com.f1j.xml.dom.XmlDocument;

public class DomQuery extends BaseQuery implements DataQuery {
  public DomQuery(String name, Source source) throws F1Exception {
    super(name, source);
  }

  public void refresh(DataRangeSink target) throws Exception {
    // The cast throws ClassCastException if the source is not a DOM.
    XmlDocument doc = ((DOM)this.getDataSource()).getDocument();
    Handler handler = this.getDataHandler();
    // A missing document or handler makes refresh a no-op.
    if (doc != null && handler != null) {
      handler.refresh(doc, target, this.getDataRanges());
    }
  }
}
