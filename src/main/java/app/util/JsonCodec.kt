/*
 * Converts the app's model objects to and from JSON text with one shared Gson instance, so other
 * code can pass them around as strings such as intent extras. Each reader returns null instead of
 * throwing when Gson reports malformed JSON, and each writer returns the text directly.
 */
package app.util

import app.model.Item
import app.model.ListUnit
import app.model.PurchaseStatus
import app.model.Theme
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken

object JsonCodec {

    // The activity's names for the id and list conversions below.
    fun serializeIds(ids: List<Long>): String = idsToJson(ids)
    /**
     * Each wrapper gives exactly what the method it forwards to gives, so text written under one
     * name reads back under the other.
     */
    fun deserializeIds(serializedIds: String): List<Long>? = idsFromJson(serializedIds)
    fun serializeList(list: ListUnit): String = listToJson(list)
    fun deserializeList(serializedList: String): ListUnit? = listFromJson(serializedList)
    /**
     * Every call shares one Gson instance, and Gson can be used from several threads at once.
     */
    private val gson = Gson()

    fun listsFromJson(serializedLists: String): List<ListUnit>? {
        return try {
            // The anonymous TypeToken keeps the element type that erasure would otherwise drop, so
            // Gson builds ListUnit objects instead of generic maps.
            gson.fromJson<List<ListUnit>>(serializedLists, object : TypeToken<List<ListUnit>>() {

            }.type)
        } catch (e: JsonParseException) {
            null
        }

    }

    fun itemFromJson(serializedItem: String): Item? {
        return try {
            gson.fromJson<Item>(serializedItem, object : TypeToken<Item>() {

            }.type)
        } catch (e: JsonParseException) {
            null
        }

    }

    fun stringArrayFromJson(serializedStringArray: String): Array<String>? {
        val itemToken = object : TypeToken<Array<String>>() {

        }.type
        return try {
            gson.fromJson<Array<String>>(serializedStringArray, itemToken)
        } catch (e: JsonParseException) {
            null
        }

    }

    fun listFromJson(serializedList: String): ListUnit? {
        return try {
            gson.fromJson<ListUnit>(serializedList, object : TypeToken<ListUnit>() {

            }.type)
        } catch (e: JsonParseException) {
            null
        }

    }

    fun themesToJson(themes: List<Theme>): String {
        return gson.toJson(themes)
    }

    fun statusFromJson(serializedPurchaseStatus: String): PurchaseStatus? {
        return try {
            gson.fromJson<PurchaseStatus>(serializedPurchaseStatus, object : TypeToken<PurchaseStatus>() {

            }.type)
        } catch (e: JsonParseException) {
            null
        }

    }

    fun statusToJson(purchaseStatus: PurchaseStatus): String {
        return gson.toJson(purchaseStatus)
    }

    fun stringArrayToJson(strings: Array<String>): String {
        return gson.toJson(strings)
    }

    fun listsToJson(lists: List<ListUnit>): String {
        return gson.toJson(lists)
    }

    fun idsToJson(ids: List<Long>): String {
        return gson.toJson(ids)
    }

    fun idsFromJson(serializedIds: String): List<Long>? {
        // Because the element type is known, numbers come back as Long rather than the Double that
        // Gson uses for untyped numbers.
        val itemToken = object : TypeToken<List<Long>>() {

        }.type
        return try {
            gson.fromJson<List<Long>>(serializedIds, itemToken)
        } catch (e: JsonParseException) {
            null
        }

    }

    fun listToJson(list: ListUnit): String {
        return gson.toJson(list)
    }

    fun themesFromJson(serializedThemes: String): List<Theme>? {
        return try {
            gson.fromJson<List<Theme>>(serializedThemes, object : TypeToken<List<Theme>>() {

            }.type)
        } catch (e: JsonParseException) {
            null
        }

    }

    fun itemToJson(item: Item): String {
        return gson.toJson(item)
    }
}
