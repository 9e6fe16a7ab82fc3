package com.alibaba.marvel.exporter;

import androidx.annotation.Keep;

import com.alibaba.marvel.Exporter;

/** Exports a project as a draft (its description and resources) to the output path. */
@Keep
public class DraftExporter extends Exporter {
    public DraftExporter() {
        super(Type.Draft);
    }
}
