/*
 * Stateless success payload for the case where no cards are covered.
 */
package com.fenbelia.mygfp.app.tpcard.common.list

object StateNotCovered
