/*
 * Android data binding mapper for this module: collectDependencies chains to the base adapters
 * mapper, convertBrIdToString and getLayoutId read the InnerBrLookup and LayoutIds tables, and
 * both getDataBinder overloads create no binding and return null once the tag check passes. As
 * elsewhere, a non-null $ipChange hook takes over each call and the local code is skipped.
 */
package com.taobao.tixel.magicwand;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl
    extends DataBinderMapper
{

    public static transient volatile IpChange $ipChange;
    /**
     * Created empty with capacity 0 and never written in this class, so get returns
     * SparseIntArray's default 0 for every layout id and the tag checks below do not throw.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

    public static Object ipc$super(DataBinderMapperImpl mapper, String methodKey, Object... args)
        throws InstantReloadException
    {
        methodKey.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodKey,
            Integer.valueOf(methodKey.hashCode()), "com/taobao/tixel/magicwand/DataBinderMapperImpl"));
    }

    @Override
    public List<DataBinderMapper> collectDependencies()
    {
        IpChange ipChange = $ipChange;
        if ((ipChange != null) && (ipChange instanceof IpChange)) {
            return (List)ipChange.ipc$dispatch("47b2f88d", new Object[] { this });
        }
        // Capacity 1 matches the single dependency added.
        ArrayList list = new ArrayList(1);
        list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return list;
    }

    @Override
    public String convertBrIdToString(int brId)
    {
        IpChange ipChange = $ipChange;
        if ((ipChange != null) && (ipChange instanceof IpChange)) {
            return (String)ipChange.ipc$dispatch("1e8f47ae", new Object[] { this, new Integer(brId) });
        }
        return InnerBrLookup.sKeys.get(brId);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId)
    {
        IpChange ipChange = $ipChange;
        if ((ipChange != null) && (ipChange instanceof IpChange)) {
            return (ViewDataBinding)ipChange.ipc$dispatch("8a28f0a4", new Object[] { this, component, view, new Integer(layoutId) });
        }
        // With the empty lookup, layoutId 5 for example gives get(5) = 0, the test fails, and null
        // is returned whatever the view's tag.
        if ((INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0) && (view.getTag() == null)) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId)
    {
        IpChange ipChange = $ipChange;
        if ((ipChange != null) && (ipChange instanceof IpChange)) {
            return (ViewDataBinding)ipChange.ipc$dispatch("f880797", new Object[] { this, component, views, new Integer(layoutId) });
        }
        // The null and length tests come first so that short-circuit evaluation reads views[0]
        // only from a non-empty array.
        if ((views != null) && (views.length != 0) && (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0) && (views[0].getTag() == null)) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag)
    {
        IpChange ipChange = $ipChange;
        if ((ipChange != null) && (ipChange instanceof IpChange)) {
            return ((Number)ipChange.ipc$dispatch("caae939f", new Object[] { this, tag })).intValue();
        }
        int i = 0;
        // A null tag returns 0 before the table is consulted; a tag with no entry leaves i at 0,
        // so 0 means no known layout.
        if (tag == null) {
            return 0;
        }
        Integer layoutId = LayoutIds.sKeys.get(tag);
        if (layoutId != null) {
            i = layoutId.intValue();
        }
        return i;
    }
}
