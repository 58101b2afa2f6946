/*
 * Holds server result codes as strings, so they are compared against textual code fields with
 * equals and never as numbers.
 */
package app.constants

class ResultCodes {

    companion object {

        const val CODE_200 = "200"

        const val CODE_998 = "998"

        const val CODE_997 = "997"

        const val CODE_697 = "697"

        const val CODE_698 = "698"

        const val CODE_996 = "996"

        const val CODE_995 = "995"

        const val CODE_695 = "695"

        const val CODE_990 = "990"

        const val CODE_991 = "991"

    }

}
