/*
 * Reads one form field's attributes into properties, with nested Keys, Validation, Elements and
 * Option classes for its child elements. Optional attributes go through attributeOrNull, so an
 * absent one becomes null or a default (weight 0.0, both segments "USER", no hidden keys).
 * Required attributes are read directly with getAttributeWithName, and what they hold when absent
 * is decided by Node.
 */
package com.belravel.nba.mobile.infogate.data

import com.belravel.common.android.xml.Node

/**
 * One field of a profile form ({@code <Field>}): the profile key it shows (or, for an address or
 * seating field, its part keys in {@code <Keys>}), its type and subtype, how it is shown and
 * checked, its share of the progress bar, and the profile segments it is read from and written to.
 */
class InfoGateFieldData(node: Node) {
    val key: String = node.getAttributeWithName("Key")
    /**
     * A field without Keys reads its part keys from an empty node, so keys is never null.
     */
    val keys: Keys = Keys(node.getChildWithName("Keys") ?: Node("Keys"))
    val type: String = node.getAttributeWithName("Type")
    val subtype: String = node.getAttributeWithName("Subtype")
    val title: String? = node.attributeOrNull("Title")
    val editable: Boolean = node.getBooleanAttributeWithName("Editable")
    val mandatory: Boolean = node.getBooleanAttributeWithName("Mandatory")
    /**
     * Null when the field has no Validation child, so callers check it before reading any rule.
     */
    val validation: Validation? = node.getChildWithName("Validation")?.let { Validation(it) }
    /** Keys (or, for an address, part names) not shown; a comma-separated HiddenKeys. */
    val hiddenKeyList: List<String> = node.attributeOrNull("HiddenKeys")?.split(",")?.map { it.trim() } ?: listOf()
    val defaultCountry: String? = node.attributeOrNull("DefaultCountry")
    /**
     * Built with map, so it is an empty list, not null, when there are no Option children.
     */
    val options: List<Option>? = node.getChildrenWithName("Option").map { Option(it) }
    /** The checkbox state when the profile holds none; null when the field gives none. */
    val checked: Boolean? = node.attributeOrNull("Checked")?.toBoolean()
    val inverted: Boolean = node.getBooleanAttributeWithName("Inverted")
    val deeplink: String? = node.attributeOrNull("Deeplink")
    /**
     * A Row value that is missing or not an integer reads as null.
     */
    val row: Int? = node.attributeOrNull("Row")?.toIntOrNull()
    /**
     * A Weight value that is missing or not numeric reads as 0.0.
     */
    val weight: Double = node.attributeOrNull("Weight")?.toDoubleOrNull() ?: 0.0
    /**
     * The read and write segments default to "USER" separately, so a field can be read from one
     * segment and saved to another.
     */
    val readSegment: String = node.attributeOrNull("ReadSegment") ?: "USER"
    val writeSegment: String = node.attributeOrNull("WriteSegment") ?: "USER"

    /**
     * Holds the profile keys of an address's or a seat's parts, each read directly whether present
     * or not.
     */
    class Keys(node: Node) {
        val country: String = node.getAttributeWithName("Country")
        val state: String = node.getAttributeWithName("State")
        val city: String = node.getAttributeWithName("City")
        val zip: String = node.getAttributeWithName("Zip")
        val street1: String = node.getAttributeWithName("Street1")
        val street2: String = node.getAttributeWithName("Street2")
        val section: String = node.getAttributeWithName("Section")
        val row: String = node.getAttributeWithName("Row")
        val seat: String = node.getAttributeWithName("Seat")
    }

    class Validation(node: Node) {
        val errorMessage: String? = node.attributeOrNull("ErrorMessage")
        /** The youngest age a date (of birth) may give; null for none. */
        val minAge: Int? = node.attributeOrNull("MinAge")?.toIntOrNull()
        /** The pattern a phone or number value must match whole; null for none. */
        val regex: String? = node.attributeOrNull("Regex")
        /**
         * Null when the list element is absent, which is not the same as an empty list.
         */
        val allowedCountries: Elements? = node.getChildWithName("AllowedCountries")?.let { Elements(it) }
        val allowedStates: Elements? = node.getChildWithName("AllowedStates")?.let { Elements(it) }
    }

    /** The texts of a list's {@code <Element>} children. */
    class Elements(node: Node) {
        /**
         * An Element with no text gives "" through orEmpty, so the list never holds null; it is
         * empty, not null, when there are no Element children.
         */
        val elements: List<String>? = node.getChildrenWithName("Element").map { it.text.orEmpty() }
    }

    class Option(node: Node) {
        val name: String = node.getAttributeWithName("Name")
        val value: String = node.getAttributeWithName("Value")
    }
}

/** The attribute's value, or null when the element has no such attribute. */
internal fun Node.attributeOrNull(name: String): String? = if (hasAttributeWithName(name)) getAttributeWithName(name) else null
