package com.belravel.nba.mobile.home.recycler.inlineaudioplayer

/** The player that the cards' inline audio controls play through. */
interface InlineAudioManager
