package com.taobao.tixel.magicwand.business.main.home;

/**
 * Maps a tid to a template type. Only tids 1 and 2 map to a type; any other tid, including 0 and
 * negatives, gives 0.
 */
public class TemplateTypeAdapter  {
    // Maps a template tid to the internal template type.
    public static int getTemplateType(int tid) {
       switch (tid) {
           case 1: return 2;
           case 2: return 3;
           // Every tid other than 1 and 2 falls through to type 0.
           default:
               return 0;
       }
    }
}
