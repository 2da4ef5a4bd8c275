/*
 * Keeps one process-wide list of note observers and tells each of them about note changes and
 * praise state changes. Registering and taking snapshots are synchronized. Each notification loops
 * over a copy, so an observer may register or unregister during a callback without breaking the
 * loop. notifyUpdated, notifyPraiseChanged and notifyPraising forward to the two general
 * notifications.
 */
package com.elnoren.mobile.note;

import com.elnoren.mobile.group.NotifyFrom;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes note changes between the open screens (the feed, my notes and a note's detail).
 */
public class NoteInfoNotifier {

    private static NoteInfoNotifier instance;

    private final List<NoteObserver> observers = new ArrayList<NoteObserver>();

    public static synchronized NoteInfoNotifier getInstance() {
        if (instance == null) {
            instance = new NoteInfoNotifier();
        }
        return instance;
    }

    public synchronized void registerObserver(NoteObserver observer) {
        // Null observers and repeat registrations are ignored, so each observer is called once per
        // notification.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregisterObserver(NoteObserver observer) {
        observers.remove(observer);
    }

    public void notifyNoteChanged(NoteInfo note, NotifyFrom from) {
        // Callbacks run on the calling thread, outside the lock.
        for (NoteObserver observer : snapshot()) {
            observer.onNoteChanged(note, from);
        }
    }

    public void notifyPraiseState(boolean praising, NotifyFrom from, NoteInfo note) {
        for (NoteObserver observer : snapshot()) {
            observer.onPraiseSate(praising, from, note);
        }
    }

    public void notifyUpdated(NoteInfo note, NotifyFrom from) {
        notifyNoteChanged(note, from);
    }

    public void notifyPraiseChanged(NoteInfo note, NotifyFrom from) {
        notifyNoteChanged(note, from);
    }

    public void notifyPraising(boolean praising, NotifyFrom from, NoteInfo note) {
        notifyPraiseState(praising, from, note);
    }

    private synchronized List<NoteObserver> snapshot() {
        return new ArrayList<NoteObserver>(observers);
    }
}
