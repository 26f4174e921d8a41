"""Stand-in for pyatv and the Apple TVs it talks to: there is no TV here, and pyatv's discovery
would leave this machine. The stand-in TVs are read from the JSON file named by the environment
variable PYATV_DEVICES, a list of {"name", "identifier", "protocols": [...], "pin"}; with the
variable unset or the file missing there is none. Every command a TV receives is appended as a
line "identifier command" to the file named by PYATV_RECEIVED, and "identifier close" when a
connection to it closes. Pairing succeeds only with the TV's PIN and issues fresh credentials,
which the TV then asks for when a connection comes over that protocol; on DMAP the app gives the
PIN and "pin" is what the person at the TV types in. A TV with none of MRP, DMAP, AirPlay and
Companion has no remote control: its keys raise NotSupportedError. Only the members that
remote.py calls."""
import json
import os
import secrets
import threading

from pyatv.const import Protocol, RepeatState
from pyatv.exceptions import NotSupportedError

_issued = {}  # (identifier, protocol) -> the credentials that the TV issued when paired
_received = threading.Lock()


def _tvs():
    path = os.environ.get("PYATV_DEVICES")
    if not path or not os.path.exists(path):
        return []
    with open(path) as file:
        return json.load(file)


def _receive(identifier, what):
    path = os.environ.get("PYATV_RECEIVED")
    if path:
        with _received, open(path, "a") as file:
            file.write(f"{identifier} {what}\n")


class _Service:
    def __init__(self, protocol):
        self.protocol = protocol
        self.credentials = None


class _Config:
    def __init__(self, tv):
        self.name = tv["name"]
        self.identifier = tv["identifier"]
        self.services = [_Service(Protocol[name]) for name in tv["protocols"]]
        self._pin = tv.get("pin")

    def _service(self, protocol):
        for service in self.services:
            if service.protocol == protocol:
                return service
        raise LookupError(f"{self.name} has no {protocol.name} service")

    def set_credentials(self, protocol, credentials):
        self._service(protocol).credentials = credentials
        return True


class _Pairing:
    def __init__(self, config, protocol):
        self._config = config
        self.service = config._service(protocol)
        self.has_paired = False
        self.device_provides_pin = protocol != Protocol.DMAP
        self._pin = None

    def _check(self):
        self.has_paired = self._config._pin is not None and self._pin == int(self._config._pin)

    async def begin(self):
        if not self.device_provides_pin:
            self._check()  # the person at the TV types its "pin" in at once

    def pin(self, pin):
        self._pin = int(pin)

    async def finish(self):
        if self.device_provides_pin:
            self._check()
        if self.has_paired:
            self.service.credentials = secrets.token_hex(16)
            key = (self._config.identifier, self.service.protocol)
            _issued.setdefault(key, set()).add(self.service.credentials)

    async def close(self):
        pass


class _RemoteControl:
    def __init__(self, identifier, supported):
        self._identifier = identifier
        self._supported = supported

    def _receive(self, name):
        if not self._supported:
            raise NotSupportedError(f"{name} is not supported")
        _receive(self._identifier, name)

    async def set_repeat(self, repeat_state):
        RepeatState(repeat_state)
        self._receive("set_repeat")


def _command(name):
    async def send(self):
        self._receive(name)
    return send


for _name in ("up", "left", "select", "right", "down", "home", "previous", "volume_up", "next",
              "menu", "skip_backward", "volume_down", "play_pause", "skip_forward"):
    setattr(_RemoteControl, _name, _command(_name))


class _Device:
    def __init__(self, config):
        self._identifier = config.identifier
        remote = (Protocol.MRP, Protocol.DMAP, Protocol.AirPlay, Protocol.Companion)
        self.remote_control = _RemoteControl(
            config.identifier, any(service.protocol in remote for service in config.services))

    def close(self):
        _receive(self._identifier, "close")
        return set()


async def scan(loop, timeout=5, identifier=None):
    return [_Config(tv) for tv in _tvs() if identifier in (None, tv["identifier"])]


async def pair(config, protocol, loop):
    return _Pairing(config, protocol)


async def connect(config, loop):
    for service in config.services:
        issued = _issued.get((config.identifier, service.protocol), set())
        if (service.credentials or issued) and service.credentials not in issued:
            raise PermissionError(f"{config.name} refused the {service.protocol.name} credentials")
    return _Device(config)
