package com.elnoren.mobile.note.event;

/**
 * Asks the friends' feed to load again.
 */
public class NoteRefreshEvent {
}
