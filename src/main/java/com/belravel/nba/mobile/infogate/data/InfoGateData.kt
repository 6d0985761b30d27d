/*
 * Builds the form model eagerly from XML: each Page child becomes a Page, and inside it each Field
 * child becomes an InfoGateFieldData and the Meta child supplies the page flags.
 */
package com.belravel.nba.mobile.infogate.data

import com.belravel.common.android.xml.Node

/**
 * A profile form read from an {@code <InfoGate>} node: its pages in order, each with its fields
 * ({@code <Field>}) and its {@code <Meta>} (progress bar, prompt, collapsing).
 */
class InfoGateData(node: Node) {
    val pages: List<Page> = node.getChildrenWithName("Page").map { Page(it) }

    class Page(node: Node) {
        /**
         * Although declared nullable, it is built with map, so it is an empty list, never null,
         * when the page has no fields.
         */
        val fields: List<InfoGateFieldData>? = node.getChildrenWithName("Field").map { InfoGateFieldData(it) }
        /**
         * A page without Meta reads its settings from an empty node instead, so meta is never
         * null.
         */
        val meta: Meta = Meta(node.getChildWithName("Meta") ?: Node("Meta"))

        class Meta(node: Node) {
            val progressBarEnabled: Boolean = node.getBooleanAttributeWithName("ProgressBarEnabled")
            val progressPrompt: String? = node.attributeOrNull("ProgressPrompt")
            val collapsable: Boolean = node.getBooleanAttributeWithName("Collapsable")
            val collapseByDefault: Boolean = node.getBooleanAttributeWithName("CollapseByDefault")
        }
    }
}
