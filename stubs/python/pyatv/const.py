"""Stand-in for pyatv.const (pyatv drives the Apple TV): the members that remote.py uses."""
from enum import Enum


class Protocol(Enum):
    DMAP = 1
    MRP = 2
    AirPlay = 3
    Companion = 4
    RAOP = 5


class RepeatState(Enum):
    Off = 0
    Track = 1
    All = 2
