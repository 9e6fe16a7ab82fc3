/*
 * Checks, for the magicwand cell bound through bindSegment and the pibusiness cell bound through
 * bindItem, that binding the same item again after marking it selected invalidates the cover view.
 * Each cell is first bound unselected and drawn once by drawnCover, which leaves the cover clean,
 * so a later isDirty comes from the second bind alone.
 */
package com.taobao.tixel.magicwand.business.select.base.segment.albumsegment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean;
import com.taobao.tixel.magicwand.business.select.base.segment.Segment;
import com.taobao.tixel.pibusiness.select.base.segment.SegmentItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A picked clip's cell in the bottom strip: selecting it redraws its cover with the outline. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AlbumSegmentItemViewTest {

    @Test
    public void rebindingASelectedSegmentRedrawsTheCover() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AlbumSegmentItemView cell = new AlbumSegmentItemView(activity, null);
        Segment<LocalMediaShowBean> segment = new Segment<>();
        segment.data = new LocalMediaShowBean();
        segment.data.localMediaBean = new LocalVideoBean();
        cell.bindSegment(segment);
        View cover = drawnCover(cell);
        // The same segment object is changed and bound again, so only its selected flag differs
        // between the two binds.
        segment.selected = true;
        cell.bindSegment(segment);
        assertTrue(cover.isDirty());

        com.taobao.tixel.pibusiness.select.base.segment.albumsegment.AlbumSegmentItemView piCell =
            new com.taobao.tixel.pibusiness.select.base.segment.albumsegment.AlbumSegmentItemView(activity, null);
        SegmentItem<com.taobao.tixel.pibusiness.select.base.model.bean.LocalMediaShowBean> item = new SegmentItem<>();
        item.data = new com.taobao.tixel.pibusiness.select.base.model.bean.LocalMediaShowBean();
        item.data.localMediaBean = new com.taobao.tixel.pibusiness.select.base.model.bean.LocalVideoBean();
        piCell.bindItem(item);
        View piCover = drawnCover(piCell);
        item.selected = true;
        piCell.bindItem(item);
        assertTrue(piCover.isDirty());
    }

    /** Lays the cell out and draws it once, so that only a later change marks its cover for drawing. */
    private static View drawnCover(ViewGroup cell) {
        // An exact 200 × 200 measure, a layout at that size and a draw into a 200 × 200 bitmap
        // give each child a real size and a finished draw pass.
        int size = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        cell.measure(size, size);
        cell.layout(0, 0, 200, 200);
        cell.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        // The cover is the first child of the cell's first child, so this lookup depends on the
        // cell's layout order.
        View cover = ((ViewGroup) cell.getChildAt(0)).getChildAt(0);
        // If drawing left the cover dirty, the later isDirty check would prove nothing, so the
        // test stops here.
        assertFalse(cover.isDirty());
        return cover;
    }
}
