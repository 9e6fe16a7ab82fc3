/*
 * Holds the document's root track group together with canvas size, duration, view box and
 * metadata, and also acts as the factory for its nodes. createNode maps each supported interface
 * class to its default implementation, and getFactory does the same for the canvas factory.
 * fastjson builds the document through the @JSONCreator constructor from the "root" property and
 * writes the root and view box back under those names. Width and height are skipped as single
 * fields, leaving getCanvasSize and the array form of setCanvasSize to carry them. adoptNode only
 * detaches a node from its old parent; attaching it is left to the caller.
 */
package com.taobao.tixel.dom.nle.impl;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.tixel.dom.Metadata;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.effect.PathAnimation;
import com.taobao.tixel.dom.fx.SideBlurEffectElement;
import com.taobao.tixel.dom.impl.fx.DefaultSideBlurEffectElement;
import com.taobao.tixel.dom.impl.graphics.DefaultDrawingGroup2D;
import com.taobao.tixel.dom.impl.shape.DefaultPathShape2D;
import com.taobao.tixel.dom.nle.AnimationTrack;
import com.taobao.tixel.dom.nle.impl.canvas.DefaultCanvasFactory;
import com.taobao.tixel.dom.node.StrokeNode;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.DrawingTrack;
import com.taobao.tixel.dom.v1.EditableMaterialTrack;
import com.taobao.tixel.dom.v1.EffectTrack;
import com.taobao.tixel.dom.v1.FaceShaperTrack;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.PasterTrack;
import com.taobao.tixel.dom.v1.SkinBeautifierTrack;
import com.taobao.tixel.dom.v1.StickerTrack;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;
import com.taobao.tixel.dom.v1.canvas.CanvasFactory;

import java.io.Serializable;

public class DefaultTixelDocument implements TixelDocument, Serializable {
   /**
    * Final and never null: a missing root yields an empty group at construction.
    */
   private final DefaultTrackGroup documentElement;
   private float duration;
   private int height;
   private Metadata<? extends TixelDocument> metadata;
   public int sequence;
   private int width;
   /**
    * Holds x, y, width and height in that order; it starts all zero, which getViewBox reports as
    * no view box.
    */
   private final int[] viewBox = new int[4];

   @JSONCreator
   public DefaultTixelDocument(@JSONField(name = "root") DefaultTrackGroup group) {
      if (group == null) {
         group = new DefaultTrackGroup();
      }

      this.documentElement = group;
   }

   @Override
   public <T extends Node> T adoptNode(T node) {
      // Detaching first keeps the node from sitting under two parents; a node with no parent is
      // returned unchanged, and a null node throws NullPointerException.
      Node parent = node.getParentNode();
      if (parent != null) {
         parent.removeChild(node);
      }

      return node;
   }

   @Override
   public <T extends Node> T createNode(Class<T> type) {
      Object node;
      // Matches exact classes with ==, so an implementation class falls through to null; e.g.
      // createNode(DefaultTextTrack.class) returns null while createNode(TextTrack.class) builds a
      // track.
      if (TrackGroup.class == type) {
         node = new DefaultTrackGroup();
      } else if (EffectTrack.class == type) {
         node = new DefaultEffectTrack();
      } else if (StickerTrack.class == type) {
         node = new DefaultStickerTrack();
      } else if (TextTrack.class == type) {
         node = new DefaultTextTrack();
      } else if (FilterTrack.class == type) {
         node = new DefaultFilterTrack();
      } else if (AudioTrack.class == type) {
         node = new DefaultAudioTrack();
      } else if (VideoTrack.class == type) {
         node = new DefaultVideoTrack();
      } else if (ImageTrack.class == type) {
         node = new DefaultImageTrack();
      } else if (AnimationTrack.class == type) {
         node = new DefaultAnimationTrack();
      } else if (FaceShaperTrack.class == type) {
         node = new DefaultFaceShaperTrack();
      } else if (SkinBeautifierTrack.class == type) {
         node = new DefaultSkinBeautifierTrack();
      } else if (PasterTrack.class == type) {
         node = new DefaultPasterTrack();
      } else if (DrawingTrack.class == type) {
         node = new DefaultDrawingTrack();
      } else if (PathAnimation.class == type) {
         node = new DefaultPathShape2D();
      } else if (StrokeNode.class == type) {
         node = new DefaultDrawingGroup2D();
      } else if (EditableMaterialTrack.class == type) {
         node = new DefaultEditableMaterialTrack();
      } else if (SideBlurEffectElement.class == type) {
         node = new DefaultSideBlurEffectElement();
      } else {
         // Unsupported types yield null rather than an exception, so callers must check the
         // result.
         node = null;
      }

      return (T)node;
   }

   public int[] getCanvasSize() {
      // Returns a fresh two-element array, so editing it does not resize the canvas.
      return new int[]{this.width, this.height};
   }

   @JSONField(
      name = "root"
   )
   @Override
   public DefaultTrackGroup getDocumentElement() {
      return this.documentElement;
   }

   @Override
   public float getDuration() {
      return this.duration;
   }

   @Override
   public <T> T getFactory(Class<T> type) {
      Object factory;
      if (CanvasFactory.class == type) {
         // A new factory is made on every call; none is cached.
         factory = new DefaultCanvasFactory();
      } else {
         factory = null;
      }

      return (T)factory;
   }

   @JSONField(
      serialize = false
   )
   @Override
   public int getHeight() {
      return this.height;
   }

   @Nullable
   @Override
   public Metadata<? extends TixelDocument> getMetadata() {
      return this.metadata;
   }

   // Returns null until a view box with non-zero width and height is set.
   @JSONField(
      name = "viewBox"
   )
   @Override
   public int[] getViewBox() {
      int[] box = this.viewBox;
      // For example, setViewBox(0, 0, 720, 0) still reads as null. A set box is returned as the
      // live array, so writes to it change the document.
      return box[2] != 0 && box[3] != 0 ? box : null;
   }

   @JSONField(
      serialize = false
   )
   @Override
   public int getWidth() {
      return this.width;
   }

   @Override
   public void setCanvasSize(int width, int height) {
      this.width = width;
      this.height = height;
   }

   public void setCanvasSize(int[] size) {
      // Each element is applied only if present: a one-element array sets the width and keeps the
      // old height, and a null or empty array changes nothing.
      if (size != null && size.length > 0) {
         this.width = size[0];
      }

      if (size != null && size.length > 1) {
         this.height = size[1];
      }

   }

   @Override
   public void setDuration(float duration) {
      this.duration = duration;
   }

   @Override
   public void setMetadata(Metadata<? extends TixelDocument> metadata) {
      this.metadata = metadata;
   }

   @Override
   public void setViewBox(int x, int y, int width, int height) {
      // Writes into the fixed array rather than replacing it, so arrays already returned by
      // getViewBox see the new values.
      int[] box = this.viewBox;
      box[0] = x;
      box[1] = y;
      box[2] = width;
      box[3] = height;
   }
}
