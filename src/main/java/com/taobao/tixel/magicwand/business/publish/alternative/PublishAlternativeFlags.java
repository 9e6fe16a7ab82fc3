/*
 * Builds a bit set of options for the alternative publish flow from the project template and a
 * helper flag.
 */
package com.taobao.tixel.magicwand.business.publish.alternative;

import com.taobao.tixel.pibusiness.common.utils.ProjectParams;

@kotlin.Metadata
public final class PublishAlternativeFlags {
   public final int computeFlags() {
      int flags;
      // Template 5 starts at 19 (bits 1, 2 and 16); every other template starts at 3 (bits 1 and
      // 2).
      if (ProjectParams.getTemplate() == 5) {
         flags = 19;
      } else {
         flags = 3;
      }

      if (AlternativePublishHelper.Companion.flagValue() == 1) {
         flags |= 64;
      }

      // Templates 6 and 8 keep only the bits left by these masks
      if (ProjectParams.getTemplate() == 6 || ProjectParams.getTemplate() == 8) {
         // The three masks together equal 0x4e, clearing bits 1, 16, 32 and 128; for example 3 |
         // 64 = 67 becomes 66.
         flags = flags & 0x7e & 0x6f & 0x5f;
      }

      // Bit 128 is added after the mask, and only for template 1.
      if (ProjectParams.getTemplate() == 1) {
         flags |= 128;
      }

      return flags;
   }

   public static final PublishAlternativeFlags INSTANCE;

   private PublishAlternativeFlags() {
   }

   static {
      INSTANCE = new PublishAlternativeFlags();
   }
}
