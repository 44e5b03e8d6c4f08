/*
 * Combines CommonContract and CommonLookup into one interface type without adding members of its
 * own.
 */
package lib.page.core

interface AdapterContract : CommonContract, CommonLookup
