/*
 * Maps layout ids, layout tags and binding-resource ids for the data-binding framework, and lists
 * five further mapper modules in collectDependencies. Both getDataBinder overloads look the layout
 * id up in a table that has no entries, so the lookup yields 0, the tag check is skipped and they
 * return null. getLayoutId and convertBrIdToString read from two nested holder classes whose
 * static tables are built the first time each holder is touched.
 */
package com.github.kr328.main;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key; the table is empty, so localizedLayoutId is
    // 0 for every layoutId.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read, so no index error is raised.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0 and never reaches HashMap.get.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxes the stored id; a tag with no entry gives 0, the same as a null tag.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 to 34 give a property name; any other id gives null from SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 5 matches the five mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.github.kr328.clash.common.DataBinderMapperImpl());
    result.add(new com.github.kr328.clash.core.DataBinderMapperImpl());
    result.add(new com.github.kr328.clash.design.DataBinderMapperImpl());
    result.add(new com.github.kr328.clash.service.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class: its static block fills sKeys on first access to this class, not when the outer
   * class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(35);

    static {
      // Id 0 is the "_all" entry; the remaining ids follow the property names in alphabetical
      // order.
      sKeys.put(0, "_all");
      sKeys.put(1, "app");
      sKeys.put(2, "appInfo");
      sKeys.put(3, "clashRunning");
      sKeys.put(4, "clicked");
      sKeys.put(5, "colorClashStarted");
      sKeys.put(6, "colorClashStopped");
      sKeys.put(7, "configurationEditable");
      sKeys.put(8, "currentInBase");
      sKeys.put(9, "currentInBaseDir");
      sKeys.put(10, "currentTime");
      sKeys.put(11, "file");
      sKeys.put(12, "forwarded");
      sKeys.put(13, "hasProviders");
      sKeys.put(14, "insets");
      sKeys.put(15, "master");
      sKeys.put(16, "menu");
      sKeys.put(17, "message");
      sKeys.put(18, "mode");
      sKeys.put(19, "more");
      sKeys.put(20, "open");
      sKeys.put(21, "processing");
      sKeys.put(22, "profile");
      sKeys.put(23, "profileName");
      sKeys.put(24, "provider");
      sKeys.put(25, "selected");
      sKeys.put(26, "self");
      sKeys.put(27, "state");
      sKeys.put(28, "streaming");
      sKeys.put(29, "surface");
      sKeys.put(30, "update");
      sKeys.put(31, "updatedAt");
      sKeys.put(32, "updating");
      sKeys.put(33, "value");
      sKeys.put(34, "versionName");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Nothing is ever put here, so getLayoutId returns 0 for every non-null tag.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
}
