/*
 * Empty marker interface that declares no members and gives implementers a shared type.
 */
package com.velbetra.pddua.model

interface SearchResult
