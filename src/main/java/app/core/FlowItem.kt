package app.core

/** Stands in for the element type a filterIsInstance flow operator lets through. */
interface FlowItem
