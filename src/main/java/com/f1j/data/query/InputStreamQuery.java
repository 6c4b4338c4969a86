/*
 * Refreshes from the stream held by the project's own InputStream source type, not
 * java.io.InputStream.
 */
package com.f1j.data.query;

import com.f1j.data.adapter.DataRangeSink;
import com.f1j.data.handler.Handler;
import com.f1j.data.source.InputStream;
import com.f1j.util.F1Exception;

public class InputStreamQuery extends BaseQuery implements DataQuery {
  public InputStreamQuery(String name, InputStream source) throws F1Exception {
    super(name, source);
  }

  public void refresh(DataRangeSink target) throws Exception {
    InputStream source = (InputStream) this.getDataSource();
    Handler handler = this.getDataHandler();
    // The stream is not closed here, and a null handler makes refresh a no-op.
    if (handler != null) {
      handler.refresh(source.getInputStream(), target, this.getDataRanges());
    }
  }
}
