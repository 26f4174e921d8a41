"""Stand-in for pyatv.exceptions (pyatv drives the Apple TV): the error that the stand-in raises."""


class NotSupportedError(NotImplementedError):
    """The TV has no protocol that offers what was asked."""
