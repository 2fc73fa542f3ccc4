package app.util

import yg.a0_2
import yg.c0_2

class Pair(
    @JvmField val first: a0_2,
    @JvmField val second: c0_2
)
