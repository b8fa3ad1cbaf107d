/*
 * Declares UrlCallback, a type with no members passed to loadUrlData.
 */
package app.emoji.face.meme

interface UrlCallback
